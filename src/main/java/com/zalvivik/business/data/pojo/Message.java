/*
 * A message with title, content and time, all kept as strings from the server reply.
 */
package com.zalvivik.business.data.pojo;

public class Message {
	public String title;
	public String content;
	public String time;
}
