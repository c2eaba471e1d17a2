/*
 * Turns parser callbacks for one script into the Java source of a class that extends
 * SelectorScriptBase. beginScriptProcessing fills the import list with the standard imports, and
 * page directives with an import attribute add more. Scriptlets and character data each become a
 * generator, which is wrapped and queued in arrival order. endScriptProcessing then writes the
 * package, the imports and the class header, and opens the evaluation method and its try block.
 * Each queued generator that passes the phase check writes its code inside that try, and the
 * footer closes everything. The import and generator lists are shared across these calls, so
 * beginScriptProcessing must run before endScriptProcessing.
 */
package org.lanrolin.workflow.script.compiler;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.script.Constants;
import org.lanrolin.workflow.script.ScriptCompilationContext;
import org.lanrolin.workflow.util.StringManager;

/**
 * An event listener which is called as the parser sees script syntax
 * substructures.
 *
 * In cooperation with the code generators, it builds up the body generator
 * model. At the end of the translation unit, it composes and writes the Java
 * code that evaluates the script.
 *
 * @see Generator
 */
public class ScriptParseEventListener implements ParseEventListener {
    //=========================================================================
    protected static StringManager sm = StringManager.getManager("org.lanrolin.workflow.script");

    //
    // Access to input source.
    //
    protected ScriptReader reader;

    //
    // Java syntax writer.
    //
    protected ScriptWriter writer;

    //
    // Context information.
    //
    protected ScriptCompilationContext ctxt;

    //
    // imports.
    //
    protected Vector imports = new Vector();

    //
    // code generators, in the order they were added.
    //
    protected Vector generators = new Vector();

    String error = "";
    int bufferSize = Constants.DEFAULT_BUFFER_SIZE;
    static final String importStr = "import";

    //=========================
    protected ScriptParseEventListener(ScriptReader reader,
                                       ScriptWriter writer) {
        // This constructor sets only reader and writer and leaves ctxt null.
        this.reader = reader;
        this.writer = writer;
    }

    /**
     * Each generator is initialized with the compilation context before it is queued. Queue order
     * is the order in which its code later appears in the generated method.
     */
    final void addGenerator(Generator gen) throws WorkflowException {
        gen.init(ctxt);
        generators.addElement(gen);
    }

    /**
     * Reader and writer come from the context, so the listener reads the same input and writes to
     * the same output that the context holds.
     */
    ScriptParseEventListener(ScriptCompilationContext ctxt) {
        this.ctxt = ctxt;
        this.reader = this.ctxt.getReader();
        this.writer = this.ctxt.getWriter();
    }

    //=========================================================================

    public void beginScriptProcessing()
        throws WorkflowException {
        // Standard imports go in first, so they come before any directive imports in the header.
        for (int i = 0; i < Constants.STANDARD_IMPORTS.length; i++) {
            imports.addElement(Constants.STANDARD_IMPORTS[i]);
        }
    }

    public void endScriptProcessing()
        throws WorkflowException {
        // The order is fixed. The header leaves the class, the method and the try block open,
        // generated code must land inside that try, and the footer closes all three.
        generateHeader();
        writer.println();

        //
        // Generate all the java code associated with <phase 1> elements.
        //
        generateAll(EvaluteMethodPhase.class);

        writer.println();
        generateFooter();
    }

    private void generateAll(Class phase)
        throws WorkflowException {
        // Generators run in queue order, and each is used only if it is an instance of the phase
        // class. Every GeneratorWrapper passes this test because it implements EvaluteMethodPhase.
        // The wrapper then repeats the test on the generator it wraps.
        for (int i = 0; i < generators.size(); i++) {
            Generator gen = (Generator) generators.elementAt(i);

            if (phase.isInstance(gen)) {
                gen.generate(writer, phase);
            }
        }
    }

    //========================================================================
    /**
     * Generate the header of the script class.
     *
     */
    private void generateHeader() throws WorkflowException {
        String scriptPackageName = ctxt.getScriptPackageName();
        String scriptClassName = ctxt.getScriptClassName();
        String evaluteMethodName = "__scriptEvalute";

        // The package line is written only for a non-null, non-empty name; otherwise the class is
        // in the default package.
        if (!"".equals(scriptPackageName) &&
            (scriptPackageName != null)) {

            writer.println("package " + scriptPackageName + ";");
            writer.println();
        }

        //
        // Print out standard import statements
        //
        Enumeration e = this.imports.elements();

        // These entries are bare names, so the keyword and semicolon are added here; for example,
        // java.util.* becomes "import java.util.*;".
        while (e.hasMoreElements()) {
            writer.println("import " + (String) e.nextElement() + ";");
        }

        //
        // Print out import statements found in the script content
        //
        String[] imports = reader.getImports();

        // Reader imports were cut out of the script text together with their keyword and
        // semicolon, so they are printed unchanged.
        for (int i = 0; i < imports.length; i++) {
            writer.println(imports[i]);
        }

        writer.println();
        writer.print("final public class " + scriptClassName + " extends ");
        writer.print("org.lanrolin.workflow.script.runtime.SelectorScriptBase");
        writer.println(" {");
        // The indent pushed here and the one pushed for the method body are popped again in
        // generateFooter.
        writer.pushIndent();
        writer.println();

        //
        // Constructor
        //
        writer.println("public " + scriptClassName + "() ");
        writer.println("{");
        writer.println("}");
        writer.println();

        //
        // Init
        //
        writer.println("public void __scriptInit()");
        writer.println("{");
        writer.println("}");
        writer.println();

        //
        // Evaluation method
        //

        writer.println("public boolean " + evaluteMethodName + "("+
          "WorkflowWork workflowWork, WorkflowJavaScript workflowJavaScript,SelectorContext context)");
        // The signature uses unqualified type names, so these must resolve through the imports
        // written above.
        writer.println("    throws SelectorException,IOException ");
        writer.println("{");
        writer.pushIndent();
        writer.println();
        // Everything the generators print lands inside this try block, which generateFooter
        // closes.
        writer.println("try");
        writer.println("{");
    }

    /**
     * Closes the try block and adds a catch. The catch rethrows SelectorException and IOException
     * unchanged and wraps any other exception in a SelectorException, so the method throws only
     * what its throws clause declares. The footer then closes the method and the class.
     */
    private void generateFooter() throws WorkflowException {
        writer.popIndent();
        writer.println("}");
        writer.println("catch (Exception ex)");
        writer.println("{");
        writer.pushIndent();
        writer.println("if ((ex instanceof SelectorException))");
        writer.println("{");
        writer.pushIndent();
        writer.println("throw (SelectorException)ex;");
        writer.popIndent();
        writer.println("}");
        writer.println("else if ((ex instanceof IOException))");
        writer.println("{");
        writer.pushIndent();
        writer.println("throw (IOException)ex;");
        writer.popIndent();
        writer.println("}");
        writer.println("else");
        writer.println("{");
        writer.pushIndent();
        writer.println("throw new SelectorException(ex);");
        writer.popIndent();
        writer.println("}");
        writer.popIndent();
        writer.println("}");
        writer.popIndent();
        writer.println("}");
        writer.popIndent();
        writer.println("}");
    }

    //========================================================================
    interface ScriptDirectiveHandler {
        /**
         * Called with the listener so that a handler can change its state, such as the import
         * list, for one directive attribute value.
         */
        void handleScriptDirectiveAttribute(ScriptParseEventListener listener,
                                            String value, Mark start,
                                            Mark stop) throws
            WorkflowException;
    }

  /**
   * Pairs a page-directive attribute name with the handler that processes its value.
   */
  static final class ScriptDirectiveHandlerInfo {
        String attribute;
        ScriptDirectiveHandler handler;

        ScriptDirectiveHandlerInfo(String attribute,
                                   ScriptDirectiveHandler handler) {
            this.attribute = attribute;
            this.handler = handler;
        }
    }

    /**
     * Holds a generator together with the start and stop marks of its source text. It implements
     * EvaluteMethodPhase, so it always passes generateAll's check; the real phase test against the
     * wrapped generator happens in generate.
     */
    class GeneratorWrapper
        implements Generator, EvaluteMethodPhase {
        Generator generator;
        Mark start;
        Mark stop;

        GeneratorWrapper(Generator generator, Mark start, Mark stop) {
            this.generator = generator;
            this.start = start;
            this.stop = stop;
        }

        public boolean generateCoordinates(Class phase) {
            return generator.generateCoordinates(phase);

        }

        public void init(ScriptCompilationContext ctxt) throws WorkflowException {
            generator.init(ctxt);
        }

        public void generate(ScriptWriter out, Class phase) throws WorkflowException {
            if (phase.isInstance(generator)) {
                // The boolean returned by generateCoordinates is ignored; only the wrapped
                // generator's generate writes code.
                generator.generateCoordinates(phase);
                generator.generate(out, phase);
            }
        }
    }

    //========================================================================
    ScriptDirectiveHandlerInfo[] directiveHandlers = {
        new ScriptDirectiveHandlerInfo("import",
                                       new ImportsHandler()),
    };

    /**
     * Splits an import value at commas and queues each piece. Pieces are not trimmed, so
     * "java.util.*, java.io.File" gives "java.util.*" and " java.io.File". A null value adds
     * nothing.
     */
    static final class ImportsHandler implements ScriptDirectiveHandler {
        public void handleScriptDirectiveAttribute(ScriptParseEventListener listener,
                                                   String value, Mark start,
                                                   Mark stop) throws WorkflowException {
            if (value != null) {
                StringTokenizer tokenizer = new StringTokenizer(value, ",");

                while (tokenizer.hasMoreTokens()) {
                    listener.imports.addElement(tokenizer.nextToken());
                }
            }
        }
    }

    public void handleDirective(String directive, Mark start, Mark stop,
                                Hashtable attrs) throws WorkflowException {
        // Only page directives are handled; any other directive is ignored. Each attribute name is
        // looked up in directiveHandlers. Import is the only entry there, so other page attributes
        // have no effect.
        if (directive.equals("page")) {
            // DIRECTIVE: page
            Enumeration e = attrs.keys();

            while (e.hasMoreElements()) {
                String attr = (String) e.nextElement();

                for (int i = 0; i < directiveHandlers.length; i++) {
                    ScriptDirectiveHandlerInfo info = directiveHandlers[i];

                    if (attr.equals(info.attribute)) {
                        String value = (String) attrs.get(info.attribute);
                        info.handler.handleScriptDirectiveAttribute(this,
                                value, start, stop);
                    }
                }
            }
        }
    }

    public void handleScriptlet(Mark start, Mark stop, Hashtable attrs)
        throws WorkflowException {

        // The scriptlet text is copied out of the reader between the two marks; the wrapper also
        // keeps the marks.
        Generator gen = new GeneratorWrapper(new ScriptletGenerator(reader.getChars(start,
            stop)), start, stop);
        addGenerator(gen);
    }

    public void handleCharData(Mark start, Mark stop, char[] chars)
        throws WorkflowException {

        // Character data is wrapped and queued the same way, so it keeps its place among the
        // scriptlets.
        GeneratorBase cdg = new CharDataGenerator(chars);
        Generator gen = new GeneratorWrapper(cdg, start, stop);
        addGenerator(gen);
    }
}
