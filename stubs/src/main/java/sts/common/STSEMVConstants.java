/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.common;

/** Marker interface of the EMV constants; the project's classes take no member from it. */
public interface STSEMVConstants
{
}
