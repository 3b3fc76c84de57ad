/*
 * Converts a Path to a URL through its file URI; toUri resolves a relative path against the
 * working directory first.
 */
package io.toro.martini.ipackage.fs;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;

public final class PathUtils
{
    private PathUtils()
    {
    }

    public static URL toURL(Path path)
            throws UnsupportedEncodingException, MalformedURLException
    {
        return path.toUri().toURL();
    }
}
