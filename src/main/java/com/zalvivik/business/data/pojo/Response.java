/*
 * Result of parsing a reply: a success flag, error text, and either a list or a single object.
 */
package com.zalvivik.business.data.pojo;

import java.util.ArrayList;

public class Response {
	public boolean isSuccess;
	public String errorMessage;
	@SuppressWarnings("rawtypes")
	public ArrayList array;
	public Object obj;
}
