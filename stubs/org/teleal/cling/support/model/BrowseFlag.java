// Stand-in for the Cling UPnP stack: what a Browse action asks for.
package org.teleal.cling.support.model;

/**
 * Cling's BrowseFlag also has METADATA.
 */
public enum BrowseFlag {
    DIRECT_CHILDREN
}
