/*
 * Holds one test package tied to a book update: the MCQ's id and name, its assessment's id, name
 * and path, and an update flag for the assessment, all as strings through plain accessors. It
 * implements Serializable, so lists of it, as UpdateBookBean holds them, can be written with Java
 * object serialization, which ObjectSerializer uses. Its fields mirror MCQBean's under
 * associate-prefixed names.
 */
package com.minodex.techmax.bean;

import java.io.Serializable;

public class UpdateMCQBean implements Serializable {
	private String associateMcqId;
	private String associateMcqName;
	private String associateassessmentId;
	private String associateassessmentName;
	private String associateassessmentPath;
	private String updateflagAssessment;

	public String getassociateMcqId() {
		return associateMcqId;
	}

	public void setassociateMcqId(String associateMcqId) {
		this.associateMcqId = associateMcqId;
	}

	public String getassociateMcqName() {
		return associateMcqName;
	}

	public void setassociateMcqName(String associateMcqName) {
		this.associateMcqName = associateMcqName;
	}

	public String getassociateassessmentId() {
		return associateassessmentId;
	}

	public void setassociateassessmentId(String associateassessmentId) {
		this.associateassessmentId = associateassessmentId;
	}

	public String getassociateassessmentName() {
		return associateassessmentName;
	}

	public void setassociateassessmentName(String associateassessmentName) {
		this.associateassessmentName = associateassessmentName;
	}

	public String getassociateassessmentPath() {
		return associateassessmentPath;
	}

	public void setassociateassessmentPath(String associateassessmentPath) {
		this.associateassessmentPath = associateassessmentPath;
	}

	public String getupdateflagAssessment() {
		return updateflagAssessment;
	}

	public void setupdateflagAssessment(String updateflagAssessment) {
		this.updateflagAssessment = updateflagAssessment;
	}
}
