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
    while (clazz != Object.class)
    {
      try
      {
        return clazz.getDeclaredField(name);
      }catch (Exception e)
      {
        // Not declared here: the superclass is searched next
      }
      clazz = clazz.getSuperclass();
    }
    return null;
  }
  
}
