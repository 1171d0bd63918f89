package app.tordelor.api;

import com.fasterxml.jackson.databind.JsonNode;

import okhttp3.Call;
import okhttp3.Response;
import logging.Logger;

import java.io.IOException;

/**
 * Calls the tordelor outbound_link endpoint. Any parsed response counts as a match, and all response
 * handling is the base request's.
 */
public final class OutboundLinkRequest extends BaseRequest {
    @Override
    public final boolean matches(JsonNode node) {
        return true;
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        super.onResponse(call, response);
    }

    public OutboundLinkRequest() {
        super("tordelor", "outbound_link");
    }

    @Override
    public final void send() {
        Logger.info("Making request to outbound link API");
        super.send();
    }
}
