package org.lanrolin.workflow.script.compiler;

/** Marks generators whose code goes into the evaluation method. */
public interface EvaluteMethodPhase {
}
