/*
 * Declares an empty class with no properties, constructor parameters or members.
 */
package com.dream.fuxun.bean

class OrganCategory
