// Stand-in for the Cling UPnP stack: a ContentDirectory item (a media file) and its resource.
package org.teleal.cling.support.model.item;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.Res;

public class Item extends DIDLObject {

    private final Res resource;

    public Item(String id, String title, Res resource) {
        super(id, title);
        this.resource = resource;
    }

    /**
     * Returns the single resource passed to the constructor, unlike Cling, which returns the first
     * of a resource list.
     */
    public Res getFirstResource() {
        return resource;
    }
}
