/*
 * Empty generic marker interface that bounds the item type WeakRegistry accepts.
 */
package com.lanleto.util.registry;

public abstract interface Trackable<T> {

}
