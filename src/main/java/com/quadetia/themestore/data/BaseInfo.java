/*
 * Serializable base of store items, holding the name field they share.
 */
package com.quadetia.themestore.data;

import java.io.Serializable;

/**
 * What every store item has: its name as the store shows it.
 */
public class BaseInfo implements Serializable {
    public String waresname;
}
