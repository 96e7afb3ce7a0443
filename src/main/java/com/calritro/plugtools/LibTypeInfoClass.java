package com.calritro.plugtools;

/**
 * One plug-in library type.
 */
public class LibTypeInfoClass {
}
