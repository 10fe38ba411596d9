package com.fs.dev.template;

/**
 * Stand-in for the maker's process parameter (com.fs.dev.template): ReportingTemplate.obtain(Parameter)
 * is an override hook and reads nothing from it.
 */
public class Parameter {
}
