// Stand-in for the Cling UPnP stack: searches for devices and runs actions on their services.
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.message.header.STAllHeader;
import org.teleal.cling.support.contentdirectory.callback.Browse;

public interface ControlPoint {

    void search(STAllHeader searchType);

    void search(STAllHeader searchType, int mxSeconds);

    /**
     * Cling's execute takes any ActionCallback and returns a Future.
     */
    void execute(Browse callback);
}
