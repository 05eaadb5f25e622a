package com.drarelor.calgarycabsform;

/**
 * Shared settings: the form server's base URL and the message of its last answer.
 */
public class Config {
	/** Base URL of the form server; the system property "calgarycabsform.baseUrl" points it elsewhere. */
	public static String BASE_URL = System.getProperty("calgarycabsform.baseUrl", "https://forms.example/service/");

	/** Message of the last form submission answer. */
	public static String MESSAGE_RESP = "";
}
