// Stand-in for the Weex renderer: a rendered component, identified by its ref; it keeps the names
// of the events fired on it, in order.
package com.taobao.weex.ui.component.basic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WXBasicComponent {

    private final String ref;
    private final List<String> events = new ArrayList<>();

    public WXBasicComponent(String ref) {
        this.ref = ref;
    }

    public String getRef() {
        return ref;
    }

    public void fireEvent(String type, Map<String, Object> params, Map<String, Object> domChanges) {
        events.add(type);
    }

    public List<String> getEvents() {
        return events;
    }
}
