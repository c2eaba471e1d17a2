package org.lanrolin.workflow.script.compiler;

import java.io.OutputStream;

/**
 * This class is an implementation of the Java Compiler interface utilizing Sun JDK compiler.
 *
 */

public class SunJavaCompiler implements JavaCompiler {

  private String __outputDir=null;
  private boolean __classDebugInfo=false;
  private String __classPath=null;
  private String __javaEncoding=null;
  private String __javaFilePath=null;
  private OutputStream __out=null;
  /**
   * Set an output directory, to tell the compiler where
   * the compiled .class files need to go.
   */
  public void setOutputDir(String outputDir){
    __outputDir=outputDir;
    }

  /**
   * Set whether the compiler should generate debugging information.
   */
  public void setClassDebugInfo(boolean classDebugInfo){
    __classDebugInfo=classDebugInfo;
    }

  /**
   * Set the class path to be passed to the java compiler.
   * @param classPath the classpath.
   */
  public void setClassPath(String classPath){
    __classPath=classPath;
    }

  /**
   * Set the encoding to be passed to the java compiler.
   * @param javaEncoding the java encoding.
   */
  public void setJavaEncoding(String javaEncoding){
    __javaEncoding=javaEncoding;
    }

  /**
   * Set the stream where the JavaCompiler should write error and other
   * informative messages (if any).
   */
   public void setMsgOutput(OutputStream out){
    __out=out;
    }

   /**
    * Set path to the Java source file to compile.
    */
   public void setJavaFilePath(String javaFilePath){
    __javaFilePath=javaFilePath;
    }

   /**
    * Execute the compiler return true on success, false otherwise.
    */
   public boolean compile(){
    // Diagnostics go to the message stream.
    javax.tools.JavaCompiler compiler = javax.tools.ToolProvider.getSystemJavaCompiler();

    String[] args;

    // The two argument lists differ only by "-g". Encoding, class path, output directory and
    // source path must all be set beforehand, because each is placed in the array as it stands.
    // Options come before the source file.
    if (__classDebugInfo) {
      args =
  	        new String[] {
      	    	"-g",
    	       		"-deprecation",
    	       		"-encoding",
    	       		__javaEncoding,
      	        	"-classpath",
    	       		__classPath,
    	       		"-d",
    	       		__outputDir,
    	       		__javaFilePath
    	       	};
      	  } else {
      	  	args =
  	        new String[] {
      	    	"-deprecation",
    	       		"-encoding",
    	       		__javaEncoding,
      	        	"-classpath",
    	       		__classPath,
    	       		"-d",
    	       		__outputDir,
    	       		__javaFilePath
      	        	};
      }

    // Returns true when compilation succeeds and false otherwise.
    return compiler.run(null, __out, __out, args) == 0;
  }
}
