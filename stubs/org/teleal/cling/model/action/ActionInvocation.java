// Stand-in for the Cling UPnP stack: one call of a service action, handed back to its callback.
package org.teleal.cling.model.action;

/**
 * Carries no action, arguments or failure, unlike Cling's ActionInvocation.
 */
public class ActionInvocation {
}
