// Stand-in for Branch's service, which can't be had here: a BranchRemoteInterface that sends Branch's
// requests to the backend stand-in under /branch/ of the app's server setting (BuildProperties), never to
// Branch's own host. The start command and the tests install it (src/test/resources/robolectric.properties).
package io.branch.referral.network;

import com.solrador.android.patient.config.BuildProperties;

import io.branch.referral.BranchError;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class StandInRemoteInterface extends BranchRemoteInterface {

    @Override
    public BranchResponse doRestfulGet(String url) throws BranchRemoteException {
        return send(url, null);
    }

    @Override
    public BranchResponse doRestfulPost(String url, JSONObject payload) throws BranchRemoteException {
        return send(url, payload.toString());
    }

    private static BranchResponse send(String url, String body) throws BranchRemoteException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(BuildProperties.getBaseUrl() + "/branch/"
                    + url.replaceFirst("^\\w+://[^/]+/", "")).openConnection();
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                return new BranchResponse(in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8), code);
            }
        } catch (IOException e) {
            throw new BranchRemoteException(BranchError.ERR_BRANCH_NO_CONNECTIVITY);
        }
    }
}
