/*
 * Adds named output blocks, a view name and a block-finalizing step to page generation.
 */
package com.qualevan.generic;

import java.util.Map;

public interface SpringWebPageInterface
	extends WebPageInterface
{
	public Map<String, String> getOutputBlocks();

	public String getViewName();

	public void finalizeBlocks();
}
