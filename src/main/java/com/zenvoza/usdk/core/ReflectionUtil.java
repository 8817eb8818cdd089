package com.zenvoza.usdk.core;

import java.lang.reflect.Field;

public class ReflectionUtil
{
  public static Field findField(Object instance, String name)
  {
    return findField(instance.getClass(), name);
  }
  
  // Searches the class and its superclasses for a declared field
  public static Field findField(Class<?> clazz, String name)
  {
    Exception ex = null;
    
    while (clazz != Object.class)
    {
      try
      {
        Field field = clazz.getDeclaredField(name);
        return field;
      }catch (Exception e)
      {
        ex = e;
      }
      clazz = clazz.getSuperclass();
    }
    return null;
  }
  
}
