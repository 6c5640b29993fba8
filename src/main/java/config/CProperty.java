package config;

/**
 * One key/value pair held by CProperties. Both start empty, which CProperties takes as a free slot.
 */
class CProperty {
	String key = "";
	String value = "";
}
