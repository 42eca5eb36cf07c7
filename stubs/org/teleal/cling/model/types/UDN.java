// Stand-in for the Cling UPnP stack: a unique device name, "uuid:" and its identifier.
package org.teleal.cling.model.types;

/**
 * No equals here, unlike Cling's UDN, so UDNs are compared by toString().
 */
public class UDN {

    private final String identifierString;

    public UDN(String identifierString) {
        this.identifierString = identifierString;
    }

    @Override
    public String toString() {
        return "uuid:" + identifierString;
    }
}
