package org.lanrolin.workflow.xpdl.activity;

/**
 * <p>
 * Just execute nothing working when calling to implementing routine
 * </p>
 * 
 */
public class PageImplementation extends NoImplementation {

	/**
	 * May stay null when built with the no-argument constructor.
	 */
	private String pageURL;
	
	/**
	 * Execution is inherited and does nothing; this class only carries the page URL.
	 */
	public PageImplementation() {
		super();
	}
	
	public PageImplementation(String pageURL_) {
		super();
		pageURL = pageURL_;
	}
	
	public String getPageURL(){
		return pageURL;
	}
	
	public void setPageURL(String pageURL_){
		pageURL = pageURL_;
	}
}
