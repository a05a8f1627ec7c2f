/*
 * Starts each program in its own JVM, with the running Java and class path, and checks its exit
 * code. server launches a data provider process and polls ClientSideTest until it exits with 0, so
 * the provider is reachable before the test goes on. The two tests on the standard registry port
 * cannot share it with another registry running on the same machine.
 */
package hu.miraria.ilab.graphvis;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The command-line programs, each run as its own process as a user runs it. UmlServerImpl and
 * ClientSideTest2 reach the registry on the standard port 1099, so that test runs a stand-in
 * server there.
 */
public class CommandLineTest {

	static Process start(String main, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), "hu.miraria.ilab.graphvis." + main));
		cmd.addAll(Arrays.asList(args));
		// inheritIO puts the child's output into the test log.
		return new ProcessBuilder(cmd).inheritIO().start();
	}

	static int run(String main, String... args) throws Exception {
		// Blocks until the process ends and returns its exit code.
		return start(main, args).waitFor();
	}

	static Process server(int port) throws Exception {
		Process p = start("RemoteDataProviderImpl", Fixture.DATA, "" + port);
		Fixture.waitFor(() -> run("ClientSideTest", "localhost", "" + port) == 0);
		return p;
	}

	@Test
	public void clientSideTestAnswersWhetherTheDataProviderIsUp() throws Exception {
		assertEquals(0, run("ClientSideTest", "localhost", "" + Fixture.server()));
		// A free port has nothing listening, which the probe reports as 2.
		assertEquals(2, run("ClientSideTest", "localhost", "" + Fixture.freePort()));
	}

	@Test
	public void umlServerStartsAndClientSideTest2ReachesBoth() throws Exception {
		Process dp = server(Registry.REGISTRY_PORT);
		Process uml = start("UmlServerImpl", "localhost", "localhost");
		try {
			assertEquals(0, (int) Fixture.waitFor(() -> {
				int code = run("ClientSideTest2", "localhost", "localhost");
				// Returning null keeps the wait going; any other code ends it and is compared with
				// 0.
				return code == 8 ? null : code; // 8 until UmlServer is bound
			}));
			// with no data provider on the second host the probe stops first
			dp.destroy();
			// Waiting for the exit makes sure the next probe finds no provider.
			dp.waitFor();
			assertEquals(5, run("ClientSideTest2", "localhost", "localhost"));
		} finally {
			uml.destroy();
			dp.destroy();
		}
	}

	@Test
	public void clientSideTest2ReportsAHangingUmlServerStartAsCode3() throws Exception {
		Process dp = server(Registry.REGISTRY_PORT);
		UmlServer hanging = new UmlServer() {
			public int start() {
				try {
					// Sleeps longer than the 90 s after which ClientSideTest2 stops waiting.
					Thread.sleep(120000);
				} catch (InterruptedException e) {
				}
				return 0;
			}
		};
		try {
			LocateRegistry.getRegistry(Registry.REGISTRY_PORT).bind("UmlServer", UnicastRemoteObject.exportObject(hanging, 0));
			assertEquals(3, run("ClientSideTest2", "localhost", "localhost")); // after 90 s
		} finally {
			// Forced unexport, as the sleeping start call may still be running.
			UnicastRemoteObject.unexportObject(hanging, true);
			dp.destroy();
			dp.waitFor();
		}
	}

	@Test
	public void clientSideShutdownStopsTheServer() throws Exception {
		int port = Fixture.freePort();
		Process dp = server(port);
		assertEquals(0, run("ClientSideShutdown", "localhost", "" + port));
		// The provider process must itself end with code 0, and after that the port answers like a
		// free one.
		assertEquals(0, dp.waitFor());
		assertEquals(2, run("ClientSideTest", "localhost", "" + port));
	}
}
