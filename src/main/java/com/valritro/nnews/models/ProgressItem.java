/*
 * An empty class with no fields or methods.
 */
package com.valritro.nnews.models;

public class ProgressItem {
}
