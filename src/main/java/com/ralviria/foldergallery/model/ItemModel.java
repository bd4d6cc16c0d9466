package com.ralviria.foldergallery.model;

/**
 * An entry of the list shown by PremiumDialog. Its callers read no fields of it.
 */
public class ItemModel {
}
