// Stand-in for the Cling UPnP stack: a ContentDirectory container (a folder) and its child count.
package org.teleal.cling.support.model.container;

import org.teleal.cling.support.model.DIDLObject;

public class Container extends DIDLObject {

    private final Integer childCount;

    public Container(String id, String title, Integer childCount) {
        super(id, title);
        this.childCount = childCount;
    }

    public Integer getChildCount() {
        return childCount;
    }
}
