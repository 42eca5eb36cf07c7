// Stand-in for the Cling UPnP stack: what containers and items share, their id and title.
package org.teleal.cling.support.model;

public abstract class DIDLObject {

    private final String id;
    private final String title;

    protected DIDLObject(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
