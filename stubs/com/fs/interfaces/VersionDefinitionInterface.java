package com.fs.interfaces;

/**
 * Stand-in for the maker's version interface (com.fs.interfaces): a class that tells its change
 * log and its revision.
 */
public interface VersionDefinitionInterface {
	String fetchDefinition();

	String fetchVersion();
}
