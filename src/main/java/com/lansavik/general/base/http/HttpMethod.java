/*
 * Lists the HTTP verbs GET, POST, PUT and DELETE as an enum.
 */
package com.lansavik.general.base.http;

public enum HttpMethod {
    GET, POST, PUT, DELETE
}
