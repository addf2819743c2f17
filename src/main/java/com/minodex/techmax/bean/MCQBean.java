/*
 * Carries one test package as plain strings: the MCQ's id and name, and the id, name and path of
 * its assessment. Every field starts null. Each one is read and written only through its getter
 * and setter, which store and return values unchanged with no checks.
 */
package com.minodex.techmax.bean;

public class MCQBean {
	private String assessmentid;
	private String assessmentname;
	private String assessmentpath;
	private String mcqid;
	private String mcqname;

	public String getAssessmentid() {
		return assessmentid;
	}

	public void setAssessmentid(String assessmentid) {
		this.assessmentid = assessmentid;
	}

	public String getAssessmentname() {
		return assessmentname;
	}

	public void setAssessmentname(String assessmentname) {
		this.assessmentname = assessmentname;
	}

	public String getAssessmentpath() {
		return assessmentpath;
	}

	public void setAssessmentpath(String assessmentpath) {
		this.assessmentpath = assessmentpath;
	}

	public String getMcqid() {
		return mcqid;
	}

	public void setMcqid(String mcqid) {
		this.mcqid = mcqid;
	}

	public String getMcqname() {
		return mcqname;
	}

	public void setMcqname(String mcqname) {
		this.mcqname = mcqname;
	}
}
