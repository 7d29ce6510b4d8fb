// Stand-in for the Facebook SDK's share result (see README.md): what a successful share hands on.
package com.facebook.share;

/**
 * Empty; the SDK's share result carries the post id.
 */
public final class a_2
{
}
