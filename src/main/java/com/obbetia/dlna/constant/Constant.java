/*
 * Holds non-final static strings used as DLNA creator prefixes and as manufacturer and model name
 * identifiers.
 */
package com.obbetia.dlna.constant;

public class Constant {

	/**
	 * creator前缀
	 */
	public static String DLNA_CREATOR_OBBETIA_PREFIX = "Obbetia";
	/**
	 * Second creator prefix, kept beside the one above.
	 */
	public static String DLNA_CREATOR_NO_OBBETIA_PREFIX = "UN";
	/**
	 * manufacturer标识
	 */
	public static String DLNA_MANUFACTURER = "ObbetiaSRI";
	/**
	 * modelName标识
	 */
	public static String DLNA_MODELNAME= "PRIVATE_PUSH";

}
