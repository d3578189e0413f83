/*
 * Pairs a list of positioned bitmaps with a JSON object and hands both back unchanged through
 * getters, without copying or validating either.
 */
package vn.oblatro.fframeandroid.model;

import java.util.List;

import org.json.JSONObject;

public class CollageState {
    private List<TransformedBitmap> items;
    private JSONObject json;

    public CollageState(List<TransformedBitmap> items, JSONObject json) {
        this.items = items;
        this.json = json;
    }

    public List<TransformedBitmap> getItems() {
        return items;
    }

    public JSONObject getJson() {
        return json;
    }
}
