/*
 * Holds the labels, message texts and format strings shown to users by the analysis code. As
 * interface fields they are implicitly public, static and final, so a class implementing this
 * interface can use them unqualified.
 */
package de.fraunhofer.esk.ernest.analysis;

public interface StringConstants {


	String UI_MESSAGE_CHANGEMODELAPPPLIEDLABEL = "Change Model applied";
	String UI_MESSAGE_CHANGEMODELAPPPLIEDTEXT = "Changes where successfully applied to\n";
	
	/**
	 * The extension is stored without a leading dot.
	 */
	String MODEL_FILE_EXTENSION = "dynasim";
	/**
	 * Has one %s placeholder, so formatting it needs exactly one argument. The joined literals
	 * still form a compile-time constant.
	 */
	String UI_MESSAGE_CHANGEMODELERROR = "Errors occured while trying to apply the changes from\n%s\n"
			+ "File will be ignored and not applied.\n\n"
			+ "Please See the Details for further information.";
	String UI_MESSAGE_CHANGEMODELERRORLABEL = "Error applying changes";
	String UI_MESSAGE_CHANGEMODELSYNTAXERROR = "Wrong Syntax in the Change Description detected.";
	
	String UI_MESSAGE_CHANGERECORDERSTARTEDLABEL = "Recording started";
	String UI_MESSAGE_CHANGERECORDERSTARTEDTEXT = "All Changes made to the Dynasim file will now be tracked.";
	String UI_LABEL_STOPRECORDING = "Stop Change Recorder";
	String UI_LABEL_STARTRECORDING = "Start Change Recorder";
	String UI_MESSAGE_CHANGERECORDERERRORLABEL = "Error starting Recorder";
	String UI_MESSAGE_CHANGERECORDERERRORTEXT = "Couldn't start the Recorder. Please open the DynaSimEditor and retry.";

	
	// DIALOGS
	String UI_EXCEPTION_MODELCAST = "Could not cast to a model. Check if %s is a valid model file";
	String UI_EXCEPTION_LOADINGTIMING = "Timing Model not defined";
	String UI_EXCEPTION_LOADINGTRACING = "Tracing Results not defined";
	String UI_EXCEPTION_LOADINGCONSTRAINTS = "Constraint Specifications not defined.";
	
	String UI_EXCEPTION_EMPTYTIMING = "Could not load the Timing Model. No Entries found.";
	String UI_EXCEPTION_EMPTYTRACING = "Could not load the TracingResults. No Entries found";
	String UI_EXCEPTION_EMPTYCONSTRAINTS = "Could not load the Constraint Specifications. No Entries found";
	
	/**
	 * Joining two literals with + still yields a constant, with the line break after the first
	 * sentence.
	 */
	String UI_EXCEPTION_NOCONSTRAINTFITTING = "Could not finish the analysis.\n" + "No Constraints for this Analysis found.";

	/**
	 * This and the next format each need one argument for %s, which prints on its own line between
	 * the header and the reason.
	 */
	String UI_EXCEPTION_PORTANALYSIS = "Error in Constraint Specification:\n%s\n\nPort not found.";
	String UI_EXCEPTION_PORTDELAYANALYSIS = "Error in Constraint Specification:\n%s\n\nPortDelay not found.";
}
