package com.belmevia.sdk.lib.gl;

import android.opengl.GLES20;
import android.util.Log;

public final class ShaderCompiler {
	///
	//  Helper function for compiling a shader.
	//
	//  Input:
	//    type - the type of shader (GLES20.GL_VERTEX_SHADER or GLES20.GL_FRAGMENT_SHADER)
	//    shaderSrc - the shader source string
	//
	//  Output:
	//    return - a new shader object, or 0 for failure
	//
	public static int compileShader(int type, String shaderSrc) 
	{
		// Returns 0 if the shader cannot be created or does not compile. On a compile failure the
		// info log is written and the shader is deleted.
		int shader;
		int[] compiled = new int[1];
		
		// Create the shader object
		shader = GLES20.glCreateShader(type);
	    
		if(shader == 0)
		{
			return 0;
		}
		
		// Load the shader source
		GLES20.glShaderSource(shader, shaderSrc);
		
		// Compile the shader
		GLES20.glCompileShader(shader);

		// Check the compile status
		GLES20.glGetShaderiv (shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		
		if(compiled[0] == 0)
		{
			Log.e("ESShader", GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			return 0;
		}

		return shader;
	}
}
