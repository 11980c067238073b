/*
 * Marks objects whose contents can be read and replaced as a byte array.
 */
package com.telsano.http;

public interface ByteArrayObject
{
	byte[] getData();

	void setData(byte[] array);
}
