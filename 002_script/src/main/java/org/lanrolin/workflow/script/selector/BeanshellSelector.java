/*
 * Decides workflow routing conditions by running BeanShell code, with no compilation step. evalute
 * hands the condition of the given route to evaluteWorkflowCondition. That method passes an empty
 * condition and then picks a branch by condition type. A script-type condition names a file that
 * is read from disk. An XCDATA-type condition carries the source inline. Both branches bind the
 * selector context and its parameters into a new interpreter and turn the result into a boolean.
 * init must run first, because evaluteScript reads the script directory from the options it
 * creates.
 */
package org.lanrolin.workflow.script.selector;

import bsh.Interpreter;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lanrolin.workflow.script.EmbeddedScriptOptions;
import org.lanrolin.workflow.script.Options;
import org.lanrolin.workflow.script.compiler.ScriptRuntimeContext;
import org.lanrolin.workflow.util.StringManager;
import org.lanrolin.workflow.selector.GenericSelector;
import org.lanrolin.workflow.selector.SelectorContext;
import org.lanrolin.workflow.selector.SelectorException;
import org.lanrolin.workflow.server.WorkflowConfig;
import org.lanrolin.workflow.server.WorkflowContext;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.xpdl.WorkflowCondition;
import org.lanrolin.workflow.xpdl.WorkflowJavaScript;
import org.lanrolin.workflow.xpdl.WorkflowParameter;
import org.lanrolin.workflow.xpdl.condition.ConditionType;

public class BeanshellSelector extends GenericSelector {
    protected static Log log =
            LogFactory.getLog(ScriptSelector.class);

    protected static StringManager sm =
            StringManager.getManager("org.lanrolin.workflow.script");

    /**
     * This is the WorkflowContext from init. In the evaluation methods a SelectorContext parameter
     * of the same name hides this field, so "context" there means the selector context.
     */
    protected WorkflowContext context = null;

    protected WorkflowConfig config = null;

    /**
     * Built in init. evaluteScript reads it to find the directory that holds script files.
     */
    protected Options options = null;

    protected ScriptRuntimeContext rctxt = null;


    /**
     * 初始化判断类
     *
     * @param config 工作流配置
     * @throws SelectorException 处理异常
     */
    public void init(WorkflowConfig config) throws SelectorException {
        super.init(config);

        // Stores the config and its workflow context and builds the script options from them
        // before any evaluation can run.
        this.config = config;
        this.context = config.getWorkflowContext();
        this.options = new EmbeddedScriptOptions(config, context);
        this.rctxt = null;

        if (log.isDebugEnabled()) {
            log.debug(sm
                    .getString("script.message.scratch.dir.is", options
                            .getScratchDir().toString()));
            log
                    .debug(sm.getString("script.message.dont.modify.servlets"));
        }
    }


    /**
     * 执行路由判断器
     *
     * @param workflowWork       工作流作业
     * @param workflowJavaScript 路由配置器
     * @param context            路由判断上下文
     * @return true 成功false 不成功
     * @throws SelectorException 处理异常
     * @throws IOException       处理异常
     */
    public boolean evalute(WorkflowWork workflowWork,
                           WorkflowJavaScript workflowJavaScript,
                           SelectorContext context) throws SelectorException,
            IOException {
        // The route's own condition is what gets judged, so a route with no condition passes.
        return evaluteWorkflowCondition(workflowWork, workflowJavaScript, context,
                workflowJavaScript.getJavaScript());

    }

    /**
     * 注销
     */
    public void destroy() {

        // Holds no interpreter or file between calls, because each evaluation builds its own, so
        // nothing beyond logging is needed here.
        if (log.isDebugEnabled())
            log.debug("ScriptSelector.destroy()");

    }


    /**
     * 执行路由判断器
     *
     * @param workflowWork       工作流作业
     * @param workflowJavaScript 路由判断配置器
     * @param context            路由判断上下文器
     * @param workflowCondition  工作流条件限定符
     * @return true 通过false 不通过
     * @throws IOException       处理异常
     * @throws SelectorException 处理异常
     */
    public boolean evaluteWorkflowCondition(WorkflowWork workflowWork, WorkflowJavaScript workflowJavaScript, SelectorContext context, WorkflowCondition workflowCondition) throws IOException, SelectorException {
        // A missing condition, missing content or content that is only whitespace imposes no
        // constraint and passes. For example, content of "  " trims to length 0 and gives true.
        if (workflowCondition == null
                || workflowCondition.getContent() == null
                || workflowCondition.getContent().trim().length() == 0) {
            return true;
        }

        // For a script condition, the content is a file name. For XCDATA, the content is the
        // BeanShell source itself.
        if (workflowCondition.getType().equals(ConditionType.CONDITION_SCRIPT)) {

            return evaluteScript(context, workflowCondition);

        } else if (workflowCondition.getType().equals(ConditionType.CONDITION_XCDATA)) {

            return evaluteXCDATA(context, workflowCondition);

        }

        // Any other condition type fails the route rather than throwing.
        return false;

    }

    /**
     * 执行脚本文语法检测
     *
     * @param context           路由判断上下文器
     * @param workflowCondition 工作流条件限定符
     * @return 脚本执行结果，无结果时为 false
     * @throws SelectorException 处理异常
     */
    public boolean evaluteScript(SelectorContext context, WorkflowCondition workflowCondition) throws SelectorException {
        Boolean result = null;
        String scripts = null;
        try {

            // A configured directory outside the web-app script folder is joined with the file
            // name. For example, a script dir of /opt/scripts and content a.bsh read
            // /opt/scripts/a.bsh on Unix. With no directory, or one under /WEB-INF/script/, the
            // name is resolved as a web-app resource.
            if (options.getScriptDir() != null && !(options.getScriptDir().startsWith("/WEB-INF/script/"))) {
                String fileName = options.getScriptDir() + java.io.File.separator + workflowCondition.getContent();
                scripts = loadFile(new File(fileName));
            } else {
                String fileName = "/WEB-INF/script/" + workflowCondition.getContent();
                // The resource URL's file path is then read directly from disk.
                URL url = getWorkflowContext().getResource(fileName);
                scripts = this.loadFile(new File(url.getFile()));
            }
            // A new interpreter for each call keeps variables bound for one evaluation out of the
            // next.
            Interpreter bsh = new Interpreter();
            // Scripts see the SelectorContext as the variable "context", alongside the parameters
            // bound by name.
            bsh.set("context", context);

            Enumeration parameters = context.getParameterNames();

            while (parameters.hasMoreElements()) {
                String name = (String) parameters.nextElement();
                WorkflowParameter parameter = context.getParameter(name);
                // Parameters whose value is null are not bound at all.
                if (parameter.getValue() != null) {

                    // A parameter declared as a primitive double, boolean, int, long or float is
                    // parsed from its string form and bound as that primitive. For example, an int
                    // parameter valued "42" is bound as 42. A value such as "abc" throws and is
                    // reported as a SelectorException. For the boolean case, any text other than
                    // "true" (ignoring case) becomes false.
                    if (parameter.getType().getName().equals(double.class.getName())) {
                        bsh.set(name, (new Double(parameter.getValue().toString())).doubleValue());
                    } else if (parameter.getType().getName().equals(boolean.class.getName())) {

                        bsh.set(name, (new Boolean(parameter.getValue().toString())).booleanValue());
                    } else if (parameter.getType().getName().equals(int.class.getName())) {

                        bsh.set(name, (new Integer(parameter.getValue().toString())).intValue());
                    } else if (parameter.getType().getName().equals(long.class.getName())) {

                        bsh.set(name, (new Long(parameter.getValue().toString())).longValue());
                    } else if (parameter.getType().getName().equals(float.class.getName())) {

                        bsh.set(name, (new Float(parameter.getValue().toString())).floatValue());
                    } else {
                        // All other declared types bind the value object unchanged.
                        bsh.set(name, parameter.getValue());
                    }
                }
            }

            // The script's last value must be a Boolean. Any other type fails the cast and ends up
            // in the catch below.
            result = (Boolean) bsh.eval(scripts);

        } catch (Exception e) {
            // Load, binding, parse and cast failures all become a SelectorException that carries
            // the script text. That text is still null if reading the file failed.
            throw new SelectorException(" BeanShell解释脚本错误. " + scripts + " : " + e);
        }
        // A script that yields no value counts as false.
        if (result == null) {
            return false;
        } else {
            return result.booleanValue();
        }
    }

    /**
     * 执行XCDATA语法检测
     *
     * @param context           路由判断上下文器
     * @param workflowCondition 工作流条件限定符
     * @return 脚本执行结果，无结果时为 false
     * @throws SelectorException 处理异常
     */
    public boolean evaluteXCDATA(SelectorContext context, WorkflowCondition workflowCondition) throws SelectorException {
        Boolean result = null;
        try {
            // Same binding and conversion rules as evaluteScript, but nothing is read from disk.
            Interpreter bsh = new Interpreter();
            bsh.set("context", context);

            // The condition content itself is the script source.
            Enumeration parameters = context.getParameterNames();

            while (parameters.hasMoreElements()) {
                String name = (String) parameters.nextElement();
                WorkflowParameter parameter = context.getParameter(name);
                if (parameter.getValue() != null) {

                    if (parameter.getType().getName().equals(double.class.getName())) {
                        bsh.set(name, (new Double(parameter.getValue().toString())).doubleValue());
                    } else if (parameter.getType().getName().equals(boolean.class.getName())) {

                        bsh.set(name, (new Boolean(parameter.getValue().toString())).booleanValue());
                    } else if (parameter.getType().getName().equals(int.class.getName())) {

                        bsh.set(name, (new Integer(parameter.getValue().toString())).intValue());
                    } else if (parameter.getType().getName().equals(long.class.getName())) {

                        bsh.set(name, (new Long(parameter.getValue().toString())).longValue());
                    } else if (parameter.getType().getName().equals(float.class.getName())) {

                        bsh.set(name, (new Float(parameter.getValue().toString())).floatValue());
                    } else {
                        bsh.set(name, parameter.getValue());
                    }
                }
            }

            // The condition content is evaluated as the script source itself.
            result = (Boolean) bsh.eval(workflowCondition.getContent());

        } catch (Exception e) {
            throw new SelectorException(" BeanShell解释脚本错误. " + workflowCondition.getContent() + ":" + e);
        }
        if (result == null) {
            return false;
        } else {
            return result.booleanValue();
        }
    }

    /**
     * A missing or unreadable file is thrown to the caller. The default platform charset is used.
     */
    private String loadFile(File afile) throws IOException {
        // Reads 1024 chars at a time and appends them until read returns -1, so files of any
        // length are collected whole.
        CharArrayWriter charArrayWriter = new CharArrayWriter();
        InputStreamReader isr = null;
        int numCharsRead;
        char[] charArray = new char[1024];
        try {
            isr = new InputStreamReader(new FileInputStream(afile));
            while ((numCharsRead = isr.read(charArray)) != -1)
                charArrayWriter.write(charArray, 0, numCharsRead);
            charArrayWriter.close();
        } finally {
            if (isr != null)
                try {
                    isr.close();
                } catch (Exception ignored) {
                }
        }
        return charArrayWriter.toString();
    }

    /**
     * A standalone check of the interpreter: it binds zz to true, evaluates "zz==true" and prints
     * the Boolean result.
     */
    public static void main(String[] arg) {
        Interpreter bsh = new Interpreter();
        try {
            bsh.set("zz", (new Boolean("true")).booleanValue());
            Boolean result = (Boolean) bsh.eval("zz==true");
            System.out.println("bool=====[" + result + "]");
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }
}
