/*
 * Declares no members of its own and carries only what BaseInfo provides.
 */
package com.garletor.entity;

@SuppressWarnings("serial")
public class StatusInfo extends BaseInfo {
}
