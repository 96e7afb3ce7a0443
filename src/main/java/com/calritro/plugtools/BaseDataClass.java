/*
 * Mutable holder for one library entry: a numeric main id and string lib id, name, type, version,
 * module and action. Every field starts as null or 0 and is filled through setters with no checks,
 * so a getter returns exactly what its setter last received.
 */
package com.calritro.plugtools;

/**
 * One plug-in library entry: of the app's config, of the registry or of the server's update list.
 */
public class BaseDataClass {
	private int mainID;
	private String libID;
	private String name;
	private String type;
	private String version;
	private String module;
	private String action;

	public void setMainID(int mainID) {
		this.mainID = mainID;
	}
	public String getLibID() {
		return libID;
	}
	public void setLibID(String libID) {
		this.libID = libID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getModule() {
		return module;
	}
	public void setModule(String module) {
		this.module = module;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
}
