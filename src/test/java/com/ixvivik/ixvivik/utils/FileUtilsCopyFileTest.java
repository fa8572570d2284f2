package com.ixvivik.ixvivik.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class FileUtilsCopyFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void missingSourceGivesFalseWithoutThrowingAndAnExistingOneIsCopied() throws Exception {
        File dst = new File(tmp.getRoot(), "copy.so");
        assertFalse(FileUtils.copyFile(new File(tmp.getRoot(), "missing.so").getPath(), dst.getPath()));
        assertFalse(dst.exists());

        File src = tmp.newFile("lib.so");
        Files.write(src.toPath(), new byte[]{1, 2, 3});
        assertTrue(FileUtils.copyFile(src.getPath(), dst.getPath()));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(dst.toPath()));
    }
}
