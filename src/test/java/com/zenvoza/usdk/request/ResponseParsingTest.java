/*
 * Feeds raw response bytes straight into the inner result handlers of UrlRequest, InterfaceRequest
 * and MessageRequest, with no network involved, and checks what onResult fills in. Each test calls
 * onBytes, then onResult with a fresh result object.
 */
package com.zenvoza.usdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenvoza.usdk.util.CryptoUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseParsingTest {

    @Test
    public void bodyThatIsAnObjectIsAFailure() {
        // ResultHandler is an inner class, so it needs an enclosing UrlRequest instance.
        UrlRequest.ResultHandler handler = new UrlRequest().new ResultHandler();
        // A JSON object body counts as a failure, and its message becomes the response message; a
        // JSON array, even an empty one, counts as success and is kept as raw text.
        handler.onBytes("{\"message\":\"denied\"}".getBytes());
        UrlRequest.Result refused = new UrlRequest.Result();
        handler.onResult(refused);
        assertFalse(refused.isSuccess());
        assertEquals("denied", refused.getRespMsg());

        // The same handler is reused, and the result is exactly "[]", so the new bytes replace the
        // old ones rather than adding to them.
        handler.onBytes("[]".getBytes());
        UrlRequest.Result answered = new UrlRequest.Result();
        handler.onResult(answered);
        assertTrue(answered.isSuccess());
        assertEquals("[]", answered.getResult());
    }

    @Test
    public void urlListIsDecryptedAndKeepsOnlyWebUrls() throws Exception {
        String list = "[{\"cmd\":502,\"code\":1,\"message\":\"ok\",\"data\":{\"baseurl\":[],"
                + "\"sdkurl\":[{\"url\":\"ftp://files\"},{\"url\":\"https://api/x\"},{}]}}]";
        String body = CryptoUtils.encrypt(list, CryptoUtils.key);
        InterfaceRequest.InterfaceResultHandler handler = new InterfaceRequest().new InterfaceResultHandler();
        // Line breaks are inserted at characters 20 and 40 of the encrypted text, so the handler
        // must drop them before decrypting; the body must be longer than 40 characters, or
        // substring throws.
        handler.onBytes((body.substring(0, 20) + "\r\n" + body.substring(20, 40) + "\n" + body.substring(40)).getBytes());
        InterfaceRequest.InterfaceResult result = new InterfaceRequest.InterfaceResult();
        handler.onResult(result);
        assertTrue(result.isSuccess());
        // Of the three sdkurl entries, only the https one is kept: the ftp one and the one with no
        // url are dropped. An empty baseurl and a missing pushurl both give null, not an empty
        // list.
        assertEquals(List.of("https://api/x"), result.getSdkUrls());
        assertNull(result.getBaseUrls());
        assertNull(result.getPushUrls());
    }

    @Test
    public void messagesAreRoutedByType() {
        String notice = "{\"msgtype\":\"10000\",\"msgid\":\"n1\",\"time\":1,\"showtype\":1,\"title\":\"t\",\"content\":\"c\"}";
        String forced = "{\"msgtype\":\"10002\",\"msgid\":\"f1\",\"time\":1,\"showtype\":1,\"title\":\"t\",\"content\":\"c\","
                + "\"isforce\":1,\"filesize\":1,\"filehash\":\"h\",\"versioncode\":\"2\",\"versionname\":\"2\","
                + "\"packagename\":\"p\",\"downloadurl\":\"http://d\",\"icon\":\"\",\"acttype\":1}";
        String other = "{\"msgtype\":\"99999\",\"msgid\":\"x\"}";
        MessageRequest.MessageResultHandler handler = new MessageRequest().new MessageResultHandler();
        handler.onBytes(("[{\"cmd\":20101,\"code\":1,\"message\":\"ok\",\"data\":[" + notice + "," + other + "," + forced + "]}]").getBytes());
        MessageRequest.MessageResult result = new MessageRequest.MessageResult();
        handler.onResult(result);
        assertTrue(result.isSuccess());
        // The 10000 entry becomes notice with forceExit 0, since it has no isforce field; the
        // 99999 entry is ignored; the 10002 entry with isforce 1 becomes forceUpdate and leaves
        // update null.
        assertEquals("n1", result.notice.msgId);
        assertEquals(0, result.notice.forceExit);
        assertNull(result.update);
        assertEquals(1, result.forceUpdate.forceExit);
        assertEquals("http://d", result.forceUpdate.downloadUrl);
    }
}
