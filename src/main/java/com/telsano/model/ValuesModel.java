/*
 * Holds a name, birthday and age under the JSON keys n, b and a. It also holds a raw byte array
 * that is read and written through the ByteArrayObject methods. The byte array has no Gson
 * annotation, and toString prints all four values.
 */
package com.telsano.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.telsano.http.ByteArrayObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class ValuesModel implements ByteArrayObject,Serializable {
	private static final long serialVersionUID =-1495240930827386601L;

	@Expose
	@SerializedName("n")
	private String name;
	@Expose
	@SerializedName("b")
	private Date birthday;
	@Expose
	@SerializedName("a")
	private Integer age;

	private byte[] data;

	public final String getName() {
		return name;
	}

	public final Date getBirthday() {
		return birthday;
	}

	public final Integer getAge() {
		return age;
	}

	@Override
	public byte[] getData() {
		return data;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public final void setAge(Integer age) {
		this.age = age;
	}

	@Override
	public void setData(byte[] data) {
		this.data = data;
	}

	@Override
	public String toString(){
		return "{\n" + "\tName: " + this.name + '\n' + "\tBirthday: " +
			   (this.birthday != null ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(this.birthday) : "null") + '\n' +
			   "\tAge: " + this.age + '\n' +
			   "\tData: " + (this.getData() != null ? Arrays.toString(this.getData()) : "null") + '\n' +
			   "}";
	}
}
