/*
 * A revision comment type that declares no members of its own. All of its state and behaviour
 * comes from BehanceSDKAbstractCommentDTO.
 */
package com.telvono.sdk.dto.search;

public class BehanceSDKWIPRevisionCommentDTO extends BehanceSDKAbstractCommentDTO {

  

}
