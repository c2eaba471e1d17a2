package org.lanrolin.workflow.coreImpl.server;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.lanrolin.workflow.WorkflowGlobals;
import org.lanrolin.workflow.server.WorkflowXPDLRepository;

/**
 * Test support: deploys the sample package (coreImpl/xpdl/sample.xpdl) over a fresh H2 database
 * holding the schema and the seed participants, as the only deployed package.
 */
public class SampleDeployment {

	public static WorkflowXPDLImpl deploy(String database) throws Exception {
		return deploy(database, "org/lanrolin/workflow/coreImpl/xpdl/sample.xpdl");
	}

	/**
	 * The same for another package file, named from the classpath root.
	 */
	public static WorkflowXPDLImpl deploy(String database, String xpdl) throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so the case
		// and user stores, both on this URL, see one database. The escaped semicolon separates the
		// two INIT scripts, and the schema script has to run before the seed.
		String url = "jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM "
				+ "'classpath:org/lanrolin/workflow/coreImpl/schema.sql'\\;RUNSCRIPT FROM "
				+ "'classpath:org/lanrolin/workflow/coreImpl/seed.sql'";
		Map params = new HashMap();
		params.put(WorkflowGlobals.XPDL_FILE_KEY, xpdl);
		params.put(WorkflowGlobals.CASEDATABASE_STORE_KEY, url);
		params.put(WorkflowGlobals.USERDATABASE_STORE_KEY, url);
		File root = new File(SampleDeployment.class.getResource("/").toURI());
		// The repository is emptied first, so the sample ends up as the only deployed package.
		WorkflowXPDLRepository.getInstance().cleanup();
		return WorkflowDeployer.deploy(new WorkflowConfigImpl(database,
				new WorkflowContextImpl(database, root, new HashMap()), params));
	}

}
