/*
 * Compiles a vertex and a fragment shader from raw resources and links them into a GL program
 * whose id is kept for later use. Any failed step leaves the id at 0. The GL calls here need a
 * current GL context on the calling thread.
 */
package com.belmevia.sdk.lib.video.slot.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.belmevia.sdk.lib.gl.ShaderCompiler;
import com.belmevia.sdk.lib.util.FileUtils;

public class ShaderProgram
{
    private final int programId;

    public ShaderProgram(Context context, int vertexShaderResourceId, int fragmentShaderResourceId)
    {
        final String vertexShaderSource   = FileUtils.readRawResource(context, vertexShaderResourceId);
        final String fragmentShaderSource = FileUtils.readRawResource(context, fragmentShaderResourceId);

        final int [] linkStatus = new int[1];
        int r = 0;

        final int vertexShader = ShaderCompiler.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        // A return of 0 from the compiler is treated as a failed compile; a failed fragment
        // compile deletes the vertex shader that was already compiled.
        if (vertexShader != 0)
        {
            final int fragmentShader = ShaderCompiler.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
            if (fragmentShader == 0)
            {
                GLES20.glDeleteShader(vertexShader);
            }
            else
            {
                r = GLES20.glCreateProgram();
                if (r != 0)
                {
                    GLES20.glAttachShader(r, vertexShader);
                    GLES20.glAttachShader(r, fragmentShader);
                    GLES20.glLinkProgram(r);

                    GLES20.glGetProgramiv(r, GLES20.GL_LINK_STATUS, linkStatus, 0);

                    // On link failure the info log is written and the program is deleted, leaving
                    // the id at 0.
                    if (linkStatus[0] == 0)
                    {
                        Log.e("ESShader", "Error linking program:");
                        Log.e("ESShader", GLES20.glGetProgramInfoLog(r));
                        GLES20.glDeleteProgram(r);
                        r = 0;
                    }
                    else
                    {
                        // After a successful link the shaders are only flagged for deletion; GL
                        // frees them together with the program.
                        GLES20.glDeleteShader(vertexShader);
                        GLES20.glDeleteShader(fragmentShader);
                    }
                }
            }
        }

        programId = r;
    }

    public final int getProgramId()
    {
        return programId;
    }

    /**
     * With an id of 0 this binds no program.
     */
    public final void useProgram()
    {
        GLES20.glUseProgram(programId);
    }
}
