/*
 * Reads and writes whole files as UTF-8 text and checks that files exist. Missing files and I/O
 * failures become null or false plus a Timber warning instead of exceptions. The one-argument
 * fileGetContents is the form that always logs a missing file.
 */
package se.synenia.media.reader.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import timber.log.Timber;

/** Plain text file helpers. */
public final class FileUtility {

    private FileUtility() {}

    /** True when every named file exists in the directory. */
    public static boolean filesExist(String dir, String... fileNames) {
        for (String name : fileNames) {
            // isFile means a directory with the name counts as missing; with no names given the
            // loop never runs and the result is true.
            if (!new File(dir, name).isFile()) {
                return false;
            }
        }
        return true;
    }

    public static String fileGetContents(String path) {
        return fileGetContents(path, false);
    }

    /**
     * Returns the file's text, or null when it is missing or unreadable; a missing file is logged
     * unless quiet is set.
     */
    public static String fileGetContents(String path, boolean quiet) {
        File file = new File(path);
        if (!file.isFile()) {
            if (!quiet) {
                Timber.w("File not found: %s", path);
            }
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Read errors are logged even when quiet is set; quiet only silences the missing-file
            // case.
            Timber.w(e, "Could not read %s", path);
            return null;
        }
    }

    /** Writes the text, creating parent directories; returns false when writing fails. */
    public static boolean filePutContents(String path, String contents) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; if the directory could not be made, the write
            // below throws and the method returns false.
            parent.mkdirs();
        }
        try {
            // With no open options Files.write creates the file or truncates an existing one, so
            // the old text is replaced.
            Files.write(file.toPath(), contents.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Timber.w(e, "Could not write %s", path);
            return false;
        }
    }
}
