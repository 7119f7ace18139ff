/*
 * Empty class with no fields, methods or constructors declared.
 */
package com.mellera.evolution3collector;

public class DataBindingTriggerClass {
}
