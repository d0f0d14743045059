/*
 * Interface pairing a serialized-size query with a writeTo method that may throw IOException.
 */
package com.google.d;

import java.io.IOException;

public interface q {

	public int getSerializedSize();

	public void writeTo(g codedOutput) throws IOException;

}
