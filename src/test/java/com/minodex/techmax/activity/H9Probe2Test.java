package com.minodex.techmax.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(assetDir = "src/main/assets/sample_books")
public class H9Probe2Test {
	@Test
	public void probe() throws Exception {
		try { System.out.println("AD " + RuntimeEnvironment.getApplication().getAssets().open("Instruction.epub").read()); } catch (Throwable e) { System.out.println("AD fail " + e); }
		try { System.out.println("AD2 " + RuntimeEnvironment.getApplication().getAssets().open("ael.js").read()); } catch (Throwable e) { System.out.println("AD2 fail " + e); }
	}
}
