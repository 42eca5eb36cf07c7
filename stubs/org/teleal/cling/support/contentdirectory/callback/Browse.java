// Stand-in for the Cling UPnP stack: a ContentDirectory Browse action and the callbacks it answers.
package org.teleal.cling.support.contentdirectory.callback;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.BrowseFlag;
import org.teleal.cling.support.model.DIDLContent;

public abstract class Browse {

    /**
     * Cling's Browse.Status also has NO_CONTENT.
     */
    public enum Status {
        LOADING, OK
    }

    private final Service service;
    private final String containerId;

    /**
     * Only DIRECT_CHILDREN browsing is served, so the flag is not kept.
     */
    public Browse(Service service, String containerId, BrowseFlag flag) {
        this.service = service;
        this.containerId = containerId;
    }

    public Service getService() {
        return service;
    }

    public String getContainerId() {
        return containerId;
    }

    public abstract void received(ActionInvocation actionInvocation, DIDLContent didl);

    public abstract void updateStatus(Status status);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation,
                                 String defaultMsg);
}
