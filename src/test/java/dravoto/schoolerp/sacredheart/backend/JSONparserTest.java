/*
 * Tests JSONparser.makeHttpRequest against the stub server. They check the login answer for right
 * and wrong passwords, that a request that cannot connect gives null and that a UTF-8 answer is
 * decoded with its accented letters intact.
 */
package dravoto.schoolerp.sacredheart.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import dravoto.schoolerp.sacredheart.AppTestRunner;
import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class JSONparserTest {

    /**
     * Builds the login form: user name, password, school key and a gcm_id with a null value, sent
     * as a POST to the login URL.
     */
    private JSONObject login(String password) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("username", "asha"));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("school_key", "SH2026"));
        params.add(new BasicNameValuePair("gcm_id", null));
        return new JSONparser().makeHttpRequest(API.url_login, "POST", params);
    }

    @Test
    public void loginAnswersTheUsersRoleAndKey() {
        JSONObject json = login("asha123");
        // Code 1 marks a successful login, and role 4 is returned with the user's API key.
        assertEquals(1, json.optInt("code"));
        assertEquals(4, json.optInt("role_id"));
        assertEquals("key-asha", json.optString("api_key"));
        assertEquals("Asha Patel", json.optString("name"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        JSONObject json = login("wrong");
        // A refused login answers code 0 with an error message in the JSON.
        assertEquals(0, json.optInt("code"));
        assertTrue(json.toString().contains("Invalid UserName And Password"));
    }

    @Test
    public void aFailedRequestGivesNullNotTheLastAnswer() {
        // A successful request is made first, so a parser that reused its previous answer would
        // return it here instead of null.
        login("asha123");
        // Nothing listens on port 1, so the request fails as without a network.
        assertNull(new JSONparser().makeHttpRequest("http://127.0.0.1:1/service/login", "POST", new ArrayList<NameValuePair>()));
    }

    @Test
    public void aUtf8AnswerKeepsItsLetters() {
        // store serves the bytes at a returned URL. The ë is two bytes in UTF-8 and would be
        // garbled if the answer were decoded with another charset.
        String url = StubServer.shared().store("answer.json", "{\"name\":\"Zo\u00eb\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals("Zo\u00eb", new JSONparser().makeHttpRequest(url, "GET", new ArrayList<NameValuePair>()).optString("name"));
    }
}
