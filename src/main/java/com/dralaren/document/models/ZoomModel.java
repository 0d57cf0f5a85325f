package com.dralaren.document.models;

/**
 * The zoom of a document view, handed to the multi-touch zoom that changes it.
 */
public class ZoomModel {
}
