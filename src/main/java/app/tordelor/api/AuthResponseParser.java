/*
 * Parses an API reply of the form {"error": {...}, "response": {...}, ...hashes} and keeps the
 * outcome in volatile fields so other threads can read it. parseResponseJson reads the top-level
 * object and turns an "error" object into an ErrorInfo through parseError. It hands a "response"
 * object to the caller's JsonNodeMatcher. When no error was seen and the caller asks for it, it
 * copies each hash and count field into both this object and AppState.
 */
package app.tordelor.api;

import app.site.AppState;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import app.errors.ErrorInfo;
import logging.Logger;

/**
* Parse responses returned from API using a pluggable
* JsonNodeMatcher.
*/
public final class AuthResponseParser {

    /**
     * Callback that decides whether the "response" object meets the caller's expectations; its
     * answer becomes responseValid.
     */
    public interface JsonNodeMatcher {

        boolean matches(JsonNode node);
    }
    //properties set during parsing
    public volatile ErrorInfo error;
    /**
     * Written only when a "response" object is present, so it keeps its previous value (false on a
     * fresh parser) when the reply has none.
     */
    public volatile boolean responseValid;
    // variables for storing tordelor metadata updates when returned
    public volatile String stateHash = "";
    /**
     * The metadata fields start as "" and change only in parseResponseJson, when the matching key
     * is present and non-null.
     */
    public volatile String deployHash = "";
    public volatile String navigationMenuHash = "";
    public volatile String userMenuHash = "";
    public volatile String siteConfigHash = "";
    public volatile String unreadMessageCount = "";
    
    /**
     * Returns true only when error is null after parsing; a null json returns false and leaves
     * every field untouched.
     */
    public final boolean parseResponseJson(String json, JsonNodeMatcher matcher,
                                     boolean updateTordelorMetadata) {
        boolean succeeded = false;
        
        if (json != null) {
            try {
                JsonFactory jsonFactory = new JsonFactory();
                // readValueAsTree needs a codec on the parser, so an ObjectMapper is attached to
                // the factory before the parser is created.
                jsonFactory.setCodec(new ObjectMapper(jsonFactory));
                final JsonParser parser = jsonFactory.createParser(json);
                final JsonToken first = parser.nextValue();
                // A top-level value that is not an object skips all field handling, and the result
                // then depends only on error.
                if (first == JsonToken.START_OBJECT) {

                    final JsonNode node = parser.readValueAsTree();
                    final JsonNode errorNode = node.get("error");

                    // An "error" that is missing, null or not an object leaves error as it was.
                    if ((errorNode != null) && !errorNode.isNull() && 
                            errorNode.isObject()) {
                        error = parseError(errorNode);
                    }

                    JsonNode responseNode = node.get("response");
                    if ((responseNode != null) && !responseNode.isNull() && 
                            responseNode.isObject()) {
                        responseValid = matcher.matches(responseNode);
                    }

                    // Hash fields are applied only on an error-free reply, so AppState is never
                    // updated from an error payload.
                    if (error == null && updateTordelorMetadata) {
                        JsonNode stateHashNode = node.get("stateHash");
                        if ((stateHashNode != null) && !stateHashNode.isNull()) {
                            // asText gives the text form of any scalar, so a numeric 7 is stored
                            // as "7"; each key is handled on its own, so a reply carrying only
                            // some keys updates only those.
                            stateHash = stateHashNode.asText();
                            AppState.setStateHash(stateHash);
                        }

                        JsonNode deployHashNode = node.get("deployHash");
                        if ((deployHashNode != null) && !deployHashNode.isNull()) {
                            deployHash = deployHashNode.asText();
                            AppState.setDeployHash(deployHash);
                        }

                        JsonNode navigationMenuHashNode = node.get("navigationMenuAPIHash");
                        if ((navigationMenuHashNode != null) && !navigationMenuHashNode.isNull()) {
                            navigationMenuHash = navigationMenuHashNode.asText();
                            AppState.setNavigationMenuHash(navigationMenuHash);
                        }

                        JsonNode userMenuHashNode = node.get("userMenuAPIHash");
                        if ((userMenuHashNode != null) && !userMenuHashNode.isNull()) {
                            userMenuHash = userMenuHashNode.asText();
                            AppState.setUserMenuHash(userMenuHash);
                        }

                        JsonNode siteConfigHashNode = node.get("siteConfigAPIHash");
                        if ((siteConfigHashNode != null) && !siteConfigHashNode.isNull()) {
                            siteConfigHash = siteConfigHashNode.asText();
                            AppState.setSiteConfigHash(siteConfigHash);
                        }

                        JsonNode unreadMessageCountNode = node.get("unreadMessageCount");
                        if ((unreadMessageCountNode != null) && !unreadMessageCountNode.isNull()) {
                            unreadMessageCount = unreadMessageCountNode.asText();
                            AppState.setUnreadMessageCount(unreadMessageCount);
                        }
                    } //end update metadata
                    
                }
                // An error object alone makes the call fail even when the matcher accepted the
                // response.
                succeeded = error == null;
            } catch (Exception e) {
                // Any exception, whether from malformed JSON or thrown by the matcher, is turned
                // into error and the method returns false.
                error = ErrorInfo.fromException(e);
                Logger.debug("Error in parseResponseJSON: " + e);
            }
        }

        return succeeded;
    }
    
    /**
     * Builds an ErrorInfo from an error object, defaulting missing or null fields to 0 and "".
     */
    public final ErrorInfo parseError(JsonNode errorNode) {
        int code = 0;
        String title = "";
        String message = "";
        String data = "";

        JsonNode codeNode = errorNode.get("code");
        if ((codeNode != null) && !codeNode.isNull()) {
            // asInt(0) yields 0 for text it cannot read as a number, so "code": "401" gives 401
            // but "code": "abc" gives 0.
            code = codeNode.asInt(0);
        }

        JsonNode titleNode = errorNode.get("title");
        if ((titleNode != null) && !titleNode.isNull()) {
            title = titleNode.asText();
        }

        JsonNode messageNode = errorNode.get("message");
        if ((messageNode != null) && !messageNode.isNull()) {
            message = messageNode.asText();
        }

        JsonNode dataNode = errorNode.get("data");
        if ((dataNode != null) && !dataNode.isNull()) {
            data = dataNode.asText();
        }

        return new ErrorInfo(code, title, message);
    }
}
