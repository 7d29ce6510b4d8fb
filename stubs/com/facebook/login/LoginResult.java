// Stand-in for the Facebook SDK's LoginResult (see README.md): what a successful login hands on.
package com.facebook.login;

/**
 * Empty; the SDK's result carries the token and permissions.
 */
public final class LoginResult
{
}
